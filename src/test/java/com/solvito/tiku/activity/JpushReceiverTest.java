package com.solvito.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.solvito.newer.tiku.test_activity.LoggedIn;
import com.solvito.tiku.util.MySharedPreferences;

import cn.jpush.android.api.NotificationMessage;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

	@Before
	public void freshInstall() throws Exception {
		LoggedIn.freshInstall();
	}

	/** A live push for course 7, as the push service hands it over. */
	private static NotificationMessage livePush() {
		NotificationMessage message = new NotificationMessage();
		message.notificationId = 1;
		message.notificationExtras = "{\"ExtraInfo\":\"{\\\"PushType\\\":10,\\\"PushId\\\":\\\"p1\\\","
				+ "\\\"WebcastCourse\\\":{\\\"Domain\\\":\\\"live.example\\\",\\\"Number\\\":\\\"n1\\\","
				+ "\\\"CourseInfo\\\":{\\\"CourseId\\\":7,\\\"StartTimestamp\\\":100,\\\"EndTimestamp\\\":200}}}\"}";
		return message;
	}

	@Test
	public void anArrivingLivePushKeepsItsCourse() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new JpushReceiver().onNotifyMessageArrived(app, livePush());
		JSONArray kept = new JSONArray(MySharedPreferences.getMySharedPreferences(app).getValue("PushInfo", "[]"));
		assertEquals(1, kept.length());
		assertEquals("p1", kept.getJSONObject(0).getString("PushId"));
		assertEquals(7, kept.getJSONObject(0).getInt("LiveId"));
	}

	@Test
	public void aLivePushWhileTheAppIsInTheBackgroundIsNotTakenForTheScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// the app keeps its task, with its own screen on top of it, behind another app
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, "com.solvito.newer.tiku.test_activity.HomeActivity");
		Shadows.shadowOf(am).setTasks(Collections.singletonList(task));
		ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				Process.myPid(), new String[] { app.getPackageName() });
		own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		Shadows.shadowOf(am).setProcesses(Collections.singletonList(own));
		new JpushReceiver().onNotifyMessageArrived(app, livePush());
		for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
			assertTrue("the live course went to the screen: " + sent, !"com.solvito.chengrenGK.tiku.live.live".equals(sent.getAction()));
		}
		assertEquals(1, new JSONArray(MySharedPreferences.getMySharedPreferences(app).getValue("PushInfo", "[]")).length());
	}
}
