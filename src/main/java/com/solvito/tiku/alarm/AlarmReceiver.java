/*
 * Handles each alarm broadcast by building a TimerAlarm key from the current hour, minute and
 * second and looking for an equal entry in ExamApplication.listAlarm, then in listLaterAlarm. When
 * one matches and the app is not in the foreground, it starts a looping ringtone or vibration,
 * chosen by the stored entry's state. It then queues a message on mHandler, which opens
 * AlarmWelecome and posts a notification, or only posts the notification. After that, onReceive
 * checks whether a mock exam starts this second and whether the subject's bless interval has
 * elapsed, and broadcasts or notifies for each. The static mNotificationManager is fetched lazily
 * and shared by the three notify methods, which post ids 1, 2 and 3.
 */
package com.solvito.tiku.alarm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.TestGodActivity;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Calendar;
import java.util.List;

/**
 * 接收闹钟发出的广播，响铃或振动，并启动提醒界面或显示通知
 */
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Set by onReceive and read by the handler's case 273 and by the LivePlayInfo setNotify
	 * overload, so those need onReceive to have run on this instance first.
	 */
	private Context context;
	/**
	 * Lookup key rebuilt on every broadcast; it is used only for contains, indexOf and remove on
	 * the two alarm lists.
	 */
	private TimerAlarm tAlarm = null;
	/**
	 * Static, so one manager is shared across receiver instances; each notify method fills it in
	 * if it is still null.
	 */
	public static NotificationManager mNotificationManager;

	/**
	 * Runs the alarm lookup first, then the mock exam check, then the bless frequency check, and
	 * each runs independently of the others' outcome.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
		this.context = context;
		// Calendar is read three times, and the second is part of the key; whether a list entry
		// matches depends on TimerAlarm's equality, and the stored entry, not this key, supplies
		// the state used below.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int Minute = Calendar.getInstance().get(Calendar.MINUTE);
		int Seconds = Calendar.getInstance().get(Calendar.SECOND);
		tAlarm = new TimerAlarm();
		tAlarm.Hour = hour;
		tAlarm.Minute = Minute;
		tAlarm.Seconds = Seconds;
		tAlarm.isAlarm = true;
		tAlarm.state = true;// false为振动 true为带铃声
		// A time found in listAlarm takes precedence, and any equal entry in listLaterAlarm is
		// removed first so that list no longer holds this time.
		if (ExamApplication.listAlarm.contains(tAlarm)) {
			if (ExamApplication.listLaterAlarm.contains(tAlarm)) {
				ExamApplication.listLaterAlarm.remove(tAlarm);
			}
			// The stored entry is fetched because its own state decides between ring and vibrate,
			// while the key's state is always true.
			TimerAlarm tTimerAlarm = ExamApplication.listAlarm
					.get(ExamApplication.listAlarm.indexOf(tAlarm));

			// Sound or vibration only starts in the background; in the foreground only the
			// notification is posted, through message what 1.
			if (!isRunningForeground(context)) {
				if (tTimerAlarm.state) {
					try {
						// The player is kept in ExamApplication.mediaPlayer and loops until
						// stopped; if create returns null, the next call throws and the catch
						// swallows it, so no sound plays but the message below is still sent.
						ExamApplication.mediaPlayer = MediaPlayer.create(
								context, R.raw.wantiku1);
						ExamApplication.mediaPlayer.setLooping(true);
						ExamApplication.mediaPlayer.start();
					} catch (Exception e) {
					}
				} else {
					// Durations in ms alternate wait and vibrate: wait 300, buzz 200, wait 300,
					// buzz 200, wait 200, buzz 100, so one cycle lasts 1300 ms.
					long[] pattern = { 300, 200, 300, 200, 200, 100 };
					ExamApplication.mVibrator.vibrate(pattern, 0); // 从下标0处循环重复上面的pattern
																	// 如果只振一次,写-1
				}
			}
			
			// Foreground state is read again here: what 1 only posts the notification, and what 0
			// also opens AlarmWelecome; mHandler handles it on the thread that built this
			// receiver.
			Message msg=new Message();
			if (isRunningForeground(context))
				msg.what=1;
			else {
				msg.what=0;
			}
			msg.obj=tTimerAlarm;
			mHandler.sendMessage(msg);
		} else if (ExamApplication.listLaterAlarm.contains(tAlarm)) {
			TimerAlarm tTimerAlarm = ExamApplication.listLaterAlarm
					.get(ExamApplication.listLaterAlarm.indexOf(tAlarm));
			// Builds "Hour:Minute:isAlarm:state" for every later alarm, joined by commas, with the
			// trailing comma stripped; two entries give, for example,
			// "8:30:true:true,9:0:true:false", and an empty list gives an empty string.
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < ExamApplication.listLaterAlarm.size(); i++) {
				builder.append(ExamApplication.listLaterAlarm.get(i).Hour
						+ ":"
						+ ExamApplication.listLaterAlarm.get(i).Minute
						+ ":"
						+ ExamApplication.listLaterAlarm.get(i).isAlarm
						+ ":"
						+ ExamApplication.listLaterAlarm.get(i).state
						+ ",");
			}
			String strAlarm = builder.toString();
			if (strAlarm.length() > 1) {
				strAlarm = strAlarm.substring(0, strAlarm.length() - 1);
			}


			if (!isRunningForeground(context)) {
				if (tTimerAlarm.state) {
					try {
						ExamApplication.mediaPlayer = MediaPlayer.create(
								context, R.raw.wantiku1);
						ExamApplication.mediaPlayer.setLooping(true);
						ExamApplication.mediaPlayer.start();
					} catch (Exception e) {
					}
				} else {
					long[] pattern = { 300, 200, 300, 200, 200, 100 };

					ExamApplication.mVibrator.vibrate(pattern, 0); // 从下标0处循环重复上面的pattern
																	// 如果只振一次,写-1
				}
			}
			Message msg=new Message();
			if (isRunningForeground(context))
				msg.what=1;
			else {
				msg.what=0;
			}
			msg.obj=tTimerAlarm;
			mHandler.sendMessage(msg);
			// A later alarm is one-shot: it is removed after its message is queued, so the next
			// equal broadcast no longer finds it.
			ExamApplication.listLaterAlarm.remove(tAlarm);
		}
		
		// Logs the seconds left until the mock exam; BeginDate is compared with
		// currentTimeMillis()/1000, so it is a Unix time in seconds.
		if (PreUserManger.getPreUserManger().getMoKaoInfo(
				ExamApplication.getSubjectID() + "") != null) {
			Log.v("AlarmDount",
					"BeginDate :: "
							+ PreUserManger
									.getPreUserManger()
									.getMoKaoInfo(
											ExamApplication.getSubjectID() + "").BeginDate);
			Log.v("AlarmDount",
					"currentTimeMillis :: "
							+ System.currentTimeMillis() / (long) 1000);
			long alarmDount = PreUserManger
					.getPreUserManger()
					.getMoKaoInfo(ExamApplication.getSubjectID() + "").BeginDate
					- System.currentTimeMillis() / (long) 1000;
			Log.v("AlarmDount", "alarmDount :: " + alarmDount);
		}

		// Matches only when BeginDate equals the current second exactly, the app is in the
		// foreground, and the user is not in live play, the mock countdown or the mock paper, and
		// HadEntry is set; the exam info is then broadcast, serialized under "MoKaoInfo".
		if (PreUserManger.getPreUserManger().getMoKaoInfo(
				ExamApplication.getSubjectID() + "") != null
				&& PreUserManger.getPreUserManger().getMoKaoInfo(
						ExamApplication.getSubjectID() + "").BeginDate == System
						.currentTimeMillis() / (long) 1000
				&& isRunningForeground(context)
				&& !ExamApplication.UserInPlay
				&& !ExamApplication.IsInMokaoConutDown
				&& !ExamApplication.IsInMoKaoPaper && ExamApplication.HadEntry) {
			JPushInterface.clearAllNotifications(context);
			Intent intent1 = new Intent("com.solvito.chengrenGK.tiku.MoKao_Match");
			Bundle bundle = new Bundle();
			bundle.putSerializable(
					"MoKaoInfo",
					PreUserManger.getPreUserManger().getMoKaoInfo(
							ExamApplication.getSubjectID() + ""));
			intent1.putExtras(bundle);
			context.sendBroadcast(intent1);
		}
		
		// The stored frequency is in hours, with "0" meaning off; for example "1.5" gives
		// 1.5*3600000 = 5,400,000 ms. Once that much time has passed since the last bless time in
		// ms, the frequency is reset to "0" so the notification fires once. parseDouble and
		// parseLong throw on non-numeric stored values.
		if(!ExamApplication.getFrequency(ExamApplication.getSubjectID()).equals("0"))
		{
			double dFrequency = Double.parseDouble(ExamApplication.getFrequency(ExamApplication.getSubjectID()));
			long getLastBlessTime = Long.parseLong(ExamApplication.getLastBlessTime(ExamApplication.getSubjectID()));
			Log.v("Frequency", "Frequency Diff :: "+(System.currentTimeMillis()-getLastBlessTime));
			double timeConfig = dFrequency*60*60*1000;
			Log.v("Frequency", "dFrequency * 60 * 60 * 1000 :: "+ timeConfig);
			if((System.currentTimeMillis()-getLastBlessTime) >= timeConfig)
			{
				ExamApplication.setFrequency(ExamApplication.getSubjectID(), "0");
				Log.v("Frequency", "getFrequency-time :: " + ExamApplication.getFrequency(ExamApplication.getSubjectID()));
				setTestGodNotify(ExamApplication.getInstance());
			}
		}
	}

	/**
	 * 判断本应用是否在前台运行
	 */
	private boolean isRunningForeground(Context context) {

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The own process is looked up and counts as foreground only when it has a visible top activity.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null process list, or not finding this app's pid, counts as background.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == android.os.Process.myPid()) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	 /**
	  * what 0 starts AlarmWelecome with Hour, Minute and State extras, posts notification 1 and
	  * clears ExamApplication's alarm; what 1 only posts notification 1; what 273 rebroadcasts a
	  * LivePlayInfo under the live action using the context field.
	  */
	 private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(android.os.Message msg) {
	        	super.handleMessage(msg);
	        	switch (msg.what) {
				case 0:
						Intent intent1 = new Intent(ExamApplication.getInstance(), AlarmWelecome.class);
						TimerAlarm tTimerAlarm = (TimerAlarm)msg.obj;
						intent1.putExtra("Hour", tTimerAlarm.Hour);
						intent1.putExtra("Minute", tTimerAlarm.Minute);
						intent1.putExtra("State", tTimerAlarm.state);
						// NEW_TASK is required because the activity is started from the
						// application context, not from an activity.
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						ExamApplication.getInstance().startActivity(intent1);

						setNotify(ExamApplication.getInstance(),tTimerAlarm);
						ExamApplication.settAlarm(null);
					break;
				case 1:
					TimerAlarm tTimerAlarm1 = (TimerAlarm)msg.obj;
					setNotify(ExamApplication.getInstance(), tTimerAlarm1);
					break;
				case 273:
					Intent intent=new Intent();
					intent.setAction("com.solvito.chengrenGK.tiku.live.live");
					LivePlayInfo livePlayInfo=(LivePlayInfo)msg.obj;
					Bundle bundle=new Bundle();
					bundle.putSerializable("LivePlayInfo", livePlayInfo);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
					break;

				default:
					break;
				}
	        	
	        }
	 };

	 /**
	  * Posts notification 3, whose tap opens TestGodActivity with NEW_TASK and CLEAR_TOP; both
	  * setNotify methods call cancelAll, which also removes it.
	  */
	 public void setTestGodNotify(Context context) {
			if (mNotificationManager == null)
				mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

			String tickerText = context.getResources().getString(
					R.string.app_name);
			long when = System.currentTimeMillis();
			Intent intent = new Intent(context, TestGodActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = null;
				// Android 12 and later get FLAG_IMMUTABLE. The PushAutoTrackHelper calls wrap
				// getActivity and notify with the same arguments so the tracking SDK records them.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					// Android 12+ requires FLAG_MUTABLE or FLAG_IMMUTABLE for PendingIntents
					PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
					contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
					PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
				} else {
					PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, 0);
					contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
					PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, 0, intent, 0);
				}
			Notification mNotification;
			Notification.Builder mBuilder = new Notification.Builder(context);
			mBuilder.setTicker("拜考神时间到了！");
			mBuilder.setContentTitle("拜考神时间到了！");
			mBuilder.setContentText("考神庇佑，考试必过~");
			mBuilder.setWhen(System.currentTimeMillis());// 设置通知时间
			mBuilder.setDefaults(Notification.DEFAULT_ALL);// 全通知-声音、振动、闪光等
			mBuilder.setSmallIcon(R.drawable.ic_launcher);// 设置通知小ICON
			
			mBuilder.setContentIntent(contentIntent);
			mNotification = mBuilder.getNotification();
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;// 单击后消失

			mNotificationManager.notify(3, mNotification);
			PushAutoTrackHelper.onNotify(mNotificationManager, 3, mNotification);
		}

	/**
	 * Clears every notification of this app, ids 2 and 3 included, then posts id 1, whose tap
	 * opens AlarmWelecome with the alarm's Hour, Minute and State and isFromNotify set to false.
	 */
	public void setNotify(Context context, TimerAlarm tTimerAlarm) {
		if (mNotificationManager == null)
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.cancelAll();
		String tickerText = context.getResources().getString(R.string.app_name);
		long when = System.currentTimeMillis();
		String appName = context.getResources().getString(R.string.app_name);
		Intent intent1 = new Intent(context, AlarmWelecome.class);
		intent1.putExtra("Hour", tTimerAlarm.Hour);
		intent1.putExtra("Minute", tTimerAlarm.Minute);
		intent1.putExtra("State", tTimerAlarm.state);
		intent1.putExtra("isFromNotify", false);
		intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// Android 12+ requires FLAG_MUTABLE or FLAG_IMMUTABLE for PendingIntents
			PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
			contentIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
			PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
		} else {
			PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent1, 0);
			contentIntent = PendingIntent.getActivity(context, 0, intent1, 0);
			PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, 0, intent1, 0);
		}
		Notification mNotification;
		Notification.Builder mBuilder = new Notification.Builder(context);
		mBuilder.setTicker(tickerText);
		mBuilder.setContentTitle(appName);
		mBuilder.setContentText("亲，再不学习就老了！");
		mBuilder.setWhen(System.currentTimeMillis());// 设置通知时间
		mBuilder.setDefaults(Notification.DEFAULT_ALL);// 全通知-声音、振动、闪光等

		mBuilder.setContentIntent(contentIntent);

		mBuilder.setSmallIcon(R.drawable.ic_launcher);// 设置通知小ICON
		mBuilder.setContentIntent(contentIntent);
		mNotification = mBuilder.getNotification();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;// 单击后消失

		mNotificationManager.notify(1, mNotification);
		PushAutoTrackHelper.onNotify(mNotificationManager, 1, mNotification);
	}
	
	/**
	 * Reads the context field set in onReceive rather than the app argument; the text is the short
	 * slogan plus a fixed suffix, and a tap opens PlayerLiveActivity with the info under
	 * "liveinfo" as notification 2.
	 */
	protected void  setNotify(ExamApplication app,LivePlayInfo livePlayInfo) {
		if (mNotificationManager == null)
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.cancelAll();
		String tickerText = context.getResources().getString(R.string.app_name);
		long when = System.currentTimeMillis();
		String appName = context.getResources().getString(R.string.app_name);
		String text=livePlayInfo.getShortSlogan()+"直播马上开始~";
		 Intent mIntent = new Intent();  
         mIntent.putExtra("liveinfo",livePlayInfo);
         mIntent.setClass(context, PlayerLiveActivity.class);
         mIntent.setFlags(
		Intent.FLAG_ACTIVITY_SINGLE_TOP);
         PendingIntent contentIntent = null;
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			 // Android 12+ requires FLAG_MUTABLE or FLAG_IMMUTABLE for PendingIntents
			 PushAutoTrackHelper.hookIntentGetActivity(context, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
			 contentIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
			 PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
		 } else {
			 PushAutoTrackHelper.hookIntentGetActivity(context, 0, mIntent, 0);
			 contentIntent = PendingIntent.getActivity(context, 0, mIntent, 0);
			 PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, 0, mIntent, 0);
		 }
		Notification mNotification;
		Notification.Builder mBuilder = new Notification.Builder(context);
		mBuilder.setTicker(tickerText);
		mBuilder.setContentTitle(appName);
		mBuilder.setContentText(text);
		mBuilder.setWhen(System.currentTimeMillis());// 设置通知时间
		mBuilder.setDefaults(Notification.DEFAULT_ALL);// 全通知-声音、振动、闪光等

		mBuilder.setSmallIcon(R.drawable.ic_launcher);// 设置通知小ICON
		mBuilder.setContentIntent(contentIntent);
		mNotification = mBuilder.getNotification();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;// 单击后消失

		mNotificationManager.notify(2, mNotification);
		PushAutoTrackHelper.onNotify(mNotificationManager, 2, mNotification);
	}
	
	private void livePlay()
	{
	}
}
