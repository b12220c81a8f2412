// Stand-in for the JPush SDK's JPushMessageReceiver: the callbacks the app overrides; no push service delivers any.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void onRegister(Context context, String registrationId) {
	}

	public void onCommandResult(Context context, CmdMessage cmdMessage) {
	}

	public void onNotifyMessageArrived(Context context, NotificationMessage message) {
	}

	public void onNotifyMessageOpened(Context context, NotificationMessage message) {
	}

	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
	}
}
