// Stand-in for the JPush SDK's JPushInterface: no push service here; every call does nothing and reports nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Not registered: the SDK answers an empty id. */
	public static String getRegistrationID(Context context) {
		return "";
	}

	public static void clearAllNotifications(Context context) {
	}

	public static void setAlias(Context context, int sequence, String alias) {
	}

	public static void addTags(Context context, int sequence, Set<String> tags) {
	}

	public static void deleteTags(Context context, int sequence, Set<String> tags) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
	}

	public static void reportNotificationOpened(Context context, String msgId, byte whichPushSdk) {
	}
}
