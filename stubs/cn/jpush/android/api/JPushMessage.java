// Stand-in for the JPush SDK's JPushMessage: the result of a tag/alias operation.
package cn.jpush.android.api;

public class JPushMessage {
	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}
}
