package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.alarm.AlarmReceiver;
import com.solvito.tiku.alarm.AlarmWelecome;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.alarm.WheelView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Collections;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsThemeAndAlarmTest {

	@Test
	public void nightSwitchRecoloursTheThemedTitleAndDaySwitchBringsItBack() throws Exception {
		StandIn.pointAppAtServer();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
		StandIn.nextScreen(settings, 1);
		ColorTextView title = (ColorTextView) settings.getWindow().getDecorView().findViewById(R.id.tv_title);
		int day = title.getCurrentTextColor();
		View night = settings.findViewById(R.id.switchbutton);
		night.performClick();
		// the wait dialog covers the switch and goes when it is done
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof MyDialog && wait.isShowing());
		StandIn.nextScreen(settings, 2);
		assertFalse(wait.isShowing());
		assertEquals(1, ExamApplication.currentTheme);
		int dark = title.getCurrentTextColor();
		assertNotEquals(day, dark);
		night.performClick();
		StandIn.nextScreen(settings, 2);
		assertEquals(0, ExamApplication.currentTheme);
		assertEquals(day, title.getCurrentTextColor());
	}

	@Test
	public void turningTheHourWheelSetsTheNewAlarmsHour() throws Exception {
		StandIn.pointAppAtServer();
		AlarmListActivity alarms = Robolectric.buildActivity(AlarmListActivity.class).setup().visible().get();
		int before = ExamApplication.listAlarm.size();
		alarms.getbtn_right().performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView hour = (WheelView) dialog.findViewById(R.id.hour);
		StandIn.nextScreen(alarms, 1);
		assertTrue(hour.getHeight() > 0);
		int start = hour.getCurrentItem();
		// drag up by two rows: the wheel moves on two hours, wrapping after 23
		float x = hour.getWidth() / 2f, y = hour.getHeight() / 2f, row = hour.TEXT_SIZE * 8 / 5f;
		long t = SystemClock.uptimeMillis();
		hour.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			hour.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 * i, MotionEvent.ACTION_MOVE, x, y - row / 2 * i, 0));
		}
		hour.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - row * 2, 0));
		StandIn.nextScreen(alarms, 1);
		assertEquals((start + 2) % 24, hour.getCurrentItem());
		dialog.findViewById(R.id.btn_positive).performClick();
		assertEquals(before + 1, ExamApplication.listAlarm.size());
		boolean found = false;
		for (TimerAlarm a : ExamApplication.listAlarm) {
			found |= a.Hour == (start + 2) % 24;
		}
		assertTrue(found);
	}

	@Test
	public void anAlarmWhileTheAppIsInTheBackgroundRingsAndOpensTheAlarmPage() throws Exception {
		StandIn.pointAppAtServer();
		Application app = RuntimeEnvironment.getApplication();
		// the app's process runs behind another app's screen
		ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				Process.myPid(), new String[] { app.getPackageName() });
		own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(own));
		Calendar now = Calendar.getInstance();
		TimerAlarm alarm = new TimerAlarm();
		alarm.Hour = now.get(Calendar.HOUR_OF_DAY);
		alarm.Minute = now.get(Calendar.MINUTE);
		alarm.Seconds = now.get(Calendar.SECOND);
		alarm.isAlarm = true;
		alarm.state = true;
		ExamApplication.listAlarm.add(alarm);
		try {
			new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
			ShadowLooper.idleMainLooper();
			assertTrue(ExamApplication.mediaPlayer != null && ExamApplication.mediaPlayer.isPlaying());
			Intent page = Shadows.shadowOf(app).getNextStartedActivity();
			assertEquals(AlarmWelecome.class.getName(), page.getComponent().getClassName());
		} finally {
			ExamApplication.listAlarm.remove(alarm);
			if (ExamApplication.mediaPlayer != null) {
				ExamApplication.mediaPlayer.release();
				ExamApplication.mediaPlayer = null;
			}
		}
	}

	@Test
	public void theAlarmPagesNotificationOpensTheAlarmPage() throws Exception {
		StandIn.pointAppAtServer();
		org.robolectric.android.controller.ActivityController<AlarmWelecome> opened = Robolectric.buildActivity(AlarmWelecome.class).setup();
		AlarmWelecome page = opened.get();
		TimerAlarm later = new TimerAlarm();
		later.Hour = 8;
		later.Minute = 5;
		later.isAlarm = true;
		page.setNotify(page, later, true);
		NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.PendingIntent tap = Shadows.shadowOf(notifications).getNotification(1).contentIntent;
		assertTrue(Shadows.shadowOf(tap).isActivityIntent());
		assertEquals(AlarmWelecome.class.getName(), Shadows.shadowOf(tap).getSavedIntent().getComponent().getClassName());
		opened.pause().stop().destroy();
		ExamApplication.settAlarm(null);
	}
}
