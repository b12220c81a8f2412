package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class HandoutLookActivityTest {

	@Test
	public void aBoughtCoursesRecordingOpensItsHandout() throws Exception {
		StandIn.pointAppAtServer();
		// as the bought-courses list (MyLiveFragment) opens a course
		MyLiveInfo course = new MyLiveInfo();
		course.setCourseId("11");
		course.setCurseName("成考高起专全程班");
		course.setHasVideo(1);
		Intent open = new Intent().putExtra("MyLiveInfo", course).putExtra("currentTag", 0);
		ClassCourseListActivity list = Robolectric.buildActivity(ClassCourseListActivity.class, open.setClass(
				RuntimeEnvironment.getApplication(), ClassCourseListActivity.class)).setup().visible().get();
		list.findViewById(R.id.btn_near_vod).performClick();
		StandIn.nextScreen(list, 3);
		AdapterView<?> sections = list.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Vod1Fragment)
				.findFirst().get().getView().findViewById(android.R.id.list);
		TextView handout = sections.getAdapter().getView(0, null, sections).findViewById(R.id.tv_jiangyi);
		handout.performClick();
		Intent next = StandIn.nextScreen(list, 2);
		assertEquals(HandoutLookActivity.class.getName(), next.getComponent().getClassName());
		HandoutLookActivity look = Robolectric.buildActivity(HandoutLookActivity.class, next).setup().get();
		assertEquals("第一讲 成考语文基础", ((TextView) look.getWindow().getDecorView().findViewById(R.id.tv_title)).getText().toString());
		WebView page = look.findViewById(R.id.webview);
		assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("/media/handout/2001.html"));
	}
}
