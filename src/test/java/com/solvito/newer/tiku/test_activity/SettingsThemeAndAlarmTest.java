package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.alarm.WheelView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
}
