// Stand-in for the JPush SDK's NotificationMessage: a received notification, passed to JPushMessageReceiver.
package cn.jpush.android.api;

public class NotificationMessage {
	public int notificationId;
	public String notificationTitle;
	public String notificationContent;
	public String notificationExtras;
}
