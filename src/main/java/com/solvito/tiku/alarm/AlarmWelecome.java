/*
 * Full-screen alarm page that wakes and unlocks the device, shows the clock with a random
 * motivational line, and drives sound or vibration from a once-per-second tick. A background
 * thread posts to a handler each second. The handler refreshes the clock, silences the alarm after
 * 40 ticks and restarts it while the shared timer alarm's minute matches the current minute. The
 * Later button schedules a snooze five minutes ahead, saves every pending snooze to preferences
 * and posts a notification; the other button opens the home or login screen. The media player,
 * vibrator, notification manager and current alarm are static fields shared with other classes.
 */
package com.solvito.tiku.alarm;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AlarmWelecome extends BaseActivity implements View.OnClickListener {

	private TextView mTvAlarmTime;
	private Button mBtnAlarmLater;
	private Button mBtnAlarmDo;
	private TextView mTvMinesAfter;
	private TextView mTvRandom;
	private List<String> list;
	/**
	 * Set only by the snooze button; onDestroy keeps the shared timer alarm when this is true and
	 * clears it otherwise.
	 */
	private boolean IsLaterBtn = false;
	/**
	 * Loop condition of the tick thread; onDestroy sets it false so the thread exits after its
	 * current sleep.
	 */
	private boolean bAlarm = true;
	/**
	 * Static, so the receiver from the latest registration is the one onDestroy unregisters.
	 */
	private static HomeWatcherReceiver mHomeKeyReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(2);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_alarm_welecome);
		hideTitleView();
		mTvAlarmTime = (TextView) findViewById(R.id.Tv_alarmtime);
		mBtnAlarmLater = (Button) findViewById(R.id.btn_alarm_later);
		mBtnAlarmDo = (Button) findViewById(R.id.btn_do_papers);
		mTvMinesAfter = (TextView) findViewById(R.id.tv_mines_after);
		mBtnAlarmLater.setOnClickListener(this);
		mBtnAlarmDo.setOnClickListener(this);
		mTvRandom = (TextView) findViewById(R.id.Tv_alarm_random);
		list = new ArrayList<String>();
		list.add("向学霸致敬！");
		list.add("从现在起，做个安静的扫地僧。");
		list.add("千万不要自己骗自己哦~");
		list.add("先做再说，远离拖延。");
		list.add("每天刷几题，考试不再难！");
		list.add("明日何其多，现在行动吧！");
		list.add("亲~制定个学习计划吧~");
		list.add("今天的目标是刷多少题呢？");
		list.add("你必须非常努力，才能看起来毫不费力。");
		list.add("心有多大，舞台就有多大。");
		list.add("人生没有彩排，每天都是现场直播。");
		list.add("业精于勤，荒于嬉。");
		list.add("行动是治愈拖延的良药。");
		list.add("志存当高远，一起来刷题！");
		// nextInt(size) yields 0 to 13 for these 14 lines, so the index is always valid.
		mTvRandom.setText(list.get(new Random().nextInt(list.size())));
		TvAlarmTime();
		// Started last, after every view the handler writes to has been looked up.
		AlarmThread();
	}

	private KeyguardManager.KeyguardLock keyguardLock;
	private KeyguardManager keyguardManager;
	private PowerManager pm;
	PowerManager.WakeLock wakeLock;

	/**
	 * Disables the keyguard and takes a full wake lock that turns the screen on, so the alarm
	 * shows over a locked, dark screen. onPause releases the wake lock and re-enables the keyguard.
	 */
	public void unlockScreen() {
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("");
		keyguardLock.disableKeyguard();
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "SimpleTimer");
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	/**
	 * 注册Home键监听（通过 ACTION_CLOSE_SYSTEM_DIALOGS 广播）
	 * 
	 * @param context
	 */
	private static void registerHomeKeyReceiver(Context context) {
		mHomeKeyReceiver = new HomeWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// On Android 13 and later the receiver is registered as not exported; earlier versions
		// instead require senders to hold the named permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mHomeKeyReceiver, homeFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mHomeKeyReceiver, homeFilter, "com.solvito.custom.permission", null);
		}
	}

	private static void unregisterHomeKeyReceiver(Context context) {
		if (null != mHomeKeyReceiver) {
			context.unregisterReceiver(mHomeKeyReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so each resume creates a new keyguard lock, wake lock and
		// receiver; onPause gives back the first two.
		unlockScreen();
		registerHomeKeyReceiver(this);
	}

	private void AlarmThread() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Every 1000 ms the counter goes up by one and message 0 is posted to the
				// main-thread handler.
				while (bAlarm) {
					Utils.sleep(1000);
					AlarmNumber++;
					mAlarmHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Ticks since the alarm last restarted. Reaching 40 stops sound or vibration, so an unanswered
	 * alarm rings for about 40 seconds.
	 */
	private int AlarmNumber = 0;
	@SuppressLint("HandlerLeak")
	private android.os.Handler mAlarmHandler = new android.os.Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Repeats TvAlarmTime's clock text so the display follows the minute while the page
			// stays open.
			mTvAlarmTime.setText(getAlarmFormat(Calendar.getInstance().get(
					Calendar.HOUR_OF_DAY))
					+ ":"
					+ getAlarmFormat(Calendar.getInstance().get(Calendar.MINUTE)));
			// The 40-tick cutoff is checked only when a player exists or the device can vibrate.
			if (ExamApplication.mediaPlayer != null
					|| ExamApplication.mVibrator.hasVibrator()) {
				if (AlarmNumber >= 40) {
					AlarmNumber = 0;
					stopAlarm();
				}
			}
			if (ExamApplication.getTimerAlarm() != null) {
				// Only the minute is compared, not the hour. Every tick within the matching minute
				// resets the counter, starts a player if none is playing, and vibration restarts as well.
				if (ExamApplication.getTimerAlarm().Minute == Calendar
						.getInstance().get(Calendar.MINUTE)) {
					AlarmNumber = 0;
					mTvMinesAfter.setVisibility(View.GONE);
					mBtnAlarmLater.setVisibility(View.VISIBLE);
					if (ExamApplication.getTimerAlarm().state) {
						try {
							// Creates a new player only when none is playing, releasing any idle
							// one held in the shared field.
							if (ExamApplication.mediaPlayer == null
									|| !ExamApplication.mediaPlayer.isPlaying()) {
								if (ExamApplication.mediaPlayer != null) {
									ExamApplication.mediaPlayer.release();
								}
								ExamApplication.mediaPlayer = MediaPlayer.create(
										AlarmWelecome.this, R.raw.wantiku1);
								ExamApplication.mediaPlayer.setLooping(true);
								ExamApplication.mediaPlayer.start();
							}
						} catch (Exception e) {
						}
					} else {
						// Pattern alternates off and on durations in milliseconds, starting with a
						// 300 ms delay; repeat index 0 loops it until stopAlarm cancels.
						ExamApplication.mVibrator.vibrate(new long[]{300, 200, 300, 200, 200, 100}, 0);
					}
					// setNotify with false passes null to ExamApplication.settAlarm and posts the
					// generic reminder; this blank TimerAlarm only supplies the intent extras.
					TimerAlarm alarm = new TimerAlarm();
					setNotify(AlarmWelecome.this, alarm, false);
				}

			}
		}
	};

	/**
	 * 显示当前时间及稍后提醒状态
	 */
	private void TvAlarmTime() {
		mTvAlarmTime.setText(getAlarmFormat(Calendar.getInstance().get(
				Calendar.HOUR_OF_DAY))
				+ ":"
				+ getAlarmFormat(Calendar.getInstance().get(Calendar.MINUTE)));
		if (ExamApplication.getTimerAlarm() != null) {
			mTvMinesAfter.setText("将在"
					+ getAlarmFormat(ExamApplication.getTimerAlarm().Hour)
					+ ":"
					+ getAlarmFormat(ExamApplication.getTimerAlarm().Minute)
					+ "再次提醒您");
			mTvMinesAfter.setVisibility(View.VISIBLE);
			mBtnAlarmLater.setVisibility(View.GONE);
		} else {
			mTvMinesAfter.setVisibility(View.GONE);
			mBtnAlarmLater.setVisibility(View.VISIBLE);
		}
		// This second check overrides the first: at the alarm's minute the Later button shows
		// again even though an alarm is set.
		if (ExamApplication.getTimerAlarm() != null) {
			if (ExamApplication.getTimerAlarm().Minute == Calendar.getInstance()
					.get(Calendar.MINUTE)) {
				mTvMinesAfter.setVisibility(View.GONE);
				mBtnAlarmLater.setVisibility(View.VISIBLE);
			}
		} else {
			mTvMinesAfter.setVisibility(View.GONE);
			mBtnAlarmLater.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_alarm_later:
			// 五分钟闹钟
			stopAlarm();
			TimerAlarm mtimerAlarm = new TimerAlarm();
			// 300000 ms is five minutes; Date handles the rollover, so 23:58 gives Hour 0 and
			// Minute 3.
			Date date = new Date((new Date()).getTime() + 300000);
			mtimerAlarm.Hour = date.getHours();
			mtimerAlarm.Minute = date.getMinutes();
			mtimerAlarm.isAlarm = true;
			// Sound or vibration follows the launching intent's State extra, which defaults to
			// true, the sound branch in the handler.
			mtimerAlarm.state = getIntent().getBooleanExtra("State", true);
			ExamApplication.listLaterAlarm.add(mtimerAlarm);
			StringBuilder stringBuilder = new StringBuilder();
			// Each entry becomes hour:minute:isAlarm:state joined by commas, with the state taken
			// from this intent for every entry; snoozes at 8:05 and 8:10 give
			// "8:5:true:true,8:10:true:true".
			for (int i = 0; i < ExamApplication.listLaterAlarm.size(); i++) {
				stringBuilder.append((ExamApplication.listLaterAlarm.get(i).Hour + ":")
						+ ExamApplication.listLaterAlarm.get(i).Minute + ":"
						+ ExamApplication.listLaterAlarm.get(i).isAlarm + ":"
						+ getIntent().getBooleanExtra("State", true) + ",");
			}
			// Drops the trailing comma; the list holds at least the entry just added, so the
			// builder is never empty.
			String strAlarm = stringBuilder.toString().substring(
					0, stringBuilder.toString().length() - 1);
			MySharedPreferences.getMySharedPreferences(AlarmWelecome.this).setValue(
					"alarmlater", strAlarm);
			IsLaterBtn = true;
			setNotify(AlarmWelecome.this, mtimerAlarm, true);
			AlarmWelecome.this.finish();
			AlarmWelecome.this.overridePendingTransition(R.anim.animation,
					R.anim.animation_right_out);
			break;
		case R.id.btn_do_papers:
			stopAlarm();
			// When JHomeLive is set no screen is started and the page only finishes.
			if (!ExamApplication.JHomeLive) {
				if (ExamApplication.getLogined()) {
					Intent intent = new Intent();
					intent.setClassName(AlarmWelecome.this, "com.solvito.newer.tiku.test_activity.HomeActivity");
					startActivity(intent);
				} else {
					IntentUtil.startLoginPhoneActivity(AlarmWelecome.this);
				}
			}
			if (AlarmReceiver.mNotificationManager != null) {
				AlarmReceiver.mNotificationManager.cancelAll();
			}
			AlarmWelecome.this.finish();
			AlarmWelecome.this.overridePendingTransition(R.anim.animation,
					R.anim.animation_right_out);
			break;
		default:
			break;
		}
		// Runs for every click, after finish has been requested.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Cancels all of the manager's notifications and posts one under id 1 whose tap reopens this
	 * screen with the alarm's hour, minute and state. With isdo true the alarm becomes the shared
	 * pending alarm and the text names its time; with false the shared alarm is cleared and a
	 * generic reminder is shown.
	 */
	public void setNotify(Context context, TimerAlarm timerAlarm,
			boolean isdo) {
		// Created lazily and kept in AlarmReceiver's static field for reuse by both classes.
		if (AlarmReceiver.mNotificationManager == null) {
			AlarmReceiver.mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		AlarmReceiver.mNotificationManager.cancelAll();

		String tickerName = context.getResources().getString(
				R.string.app_name);
		long when = System.currentTimeMillis();

		Notification notifications = new Notification(
				R.drawable.ic_launcher, tickerName, when);
		notifications.flags = Notification.FLAG_NO_CLEAR;
		String contentTitle = context.getResources().getString(
				R.string.app_name);
		String contentText = "";
		Intent notifyIntent;
		if (isdo) {
			contentText = "将在" + getAlarmFormat(timerAlarm.Hour) + ":"
					+ getAlarmFormat(timerAlarm.Minute) + " 再次提醒您";
			ExamApplication.settAlarm(timerAlarm);
		} else {
			ExamApplication.settAlarm(null);
			contentText = "亲，再不学习就老了！";
		}
		notifyIntent = new Intent(context, AlarmWelecome.class);
		notifyIntent.putExtra("Hour", timerAlarm.Hour);
		notifyIntent.putExtra("Minute", timerAlarm.Minute);
		notifyIntent.putExtra("State", timerAlarm.state);
		notifyIntent.putExtra("isFromNotify", true);
		// SINGLE_TOP makes a tap while this screen is on top reuse the existing instance rather
		// than stacking another.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent appIntent;
		// Android 12 and later require an explicit mutability flag, so FLAG_IMMUTABLE is used
		// there and 0 on earlier versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			PushAutoTrackHelper.hookIntentGetActivity(context, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
			appIntent = PendingIntent.getActivity(
					context, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
			PushAutoTrackHelper.hookPendingIntentGetActivity(appIntent,
					context, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			PushAutoTrackHelper.hookIntentGetActivity(context, 0, notifyIntent, 0);
			appIntent = PendingIntent.getActivity(
					context, 0, notifyIntent, 0);
			PushAutoTrackHelper.hookPendingIntentGetActivity(appIntent,
					context, 0, notifyIntent, 0);
		}
		Notification.Builder builder = new Notification.Builder(context);
		builder.setTicker(tickerName);
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setContentIntent(appIntent);
		final Notification notification = builder.build();
		AlarmReceiver.mNotificationManager.notify(1, notification);
		PushAutoTrackHelper.onNotify(AlarmReceiver.mNotificationManager, 1, notification);
	}

	/**
	 * Pads to two digits: 7 gives "07", 12 stays "12".
	 */
	private String getAlarmFormat(int time) {
		if (time < 10) {
			return "0" + time;
		} else {
			return time + "";
		}
	}

	/**
	 * Can be called repeatedly. A player that exists but is not playing stays in the shared field;
	 * the handler releases it before creating a new one.
	 */
	public void stopAlarm() {
		if (ExamApplication.mVibrator.hasVibrator()) {
			ExamApplication.mVibrator.cancel();
		}
		if (ExamApplication.mediaPlayer != null && ExamApplication.mediaPlayer.isPlaying()) {
			ExamApplication.mediaPlayer.stop();
			ExamApplication.mediaPlayer.release();
			ExamApplication.mediaPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with unlockScreen on resume, so the screen lock returns whenever the page leaves
		// the foreground.
		if (wakeLock != null)
			wakeLock.release();
		if (keyguardLock != null)
			keyguardLock.reenableKeyguard();
	}

	@Override
	public void onBackPressed() {
		stopAlarm();
	}

	@Override
	protected void onStop() {
		// Silences only when the shared HomeKeyState flag is set; onDestroy resets the flag.
		if (ExamApplication.HomeKeyState) {
			stopAlarm();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A snooze keeps the alarm that setNotify just stored; any other exit clears it.
		if (!IsLaterBtn) {
			ExamApplication.settAlarm(null);
		}
		stopAlarm();
		bAlarm = false;
		ExamApplication.HomeKeyState = false;
		unregisterHomeKeyReceiver(this);
	}

}
