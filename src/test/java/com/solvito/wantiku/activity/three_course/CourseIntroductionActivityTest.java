package com.solvito.wantiku.activity.three_course;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CourseIntroductionActivityTest {

	@Test
	public void theCourseOfAHomeAdShowsItsNameAndHours() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		// the home ads' course type (81) opens the course page of the ad's id
		CourseIntroductionActivity.Companion.pushIntent(home, 1, false);
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		CourseIntroductionActivity course = Robolectric.buildActivity(CourseIntroductionActivity.class, next).setup().visible().get();
		StandIn.nextScreen(course, 2);
		View root = course.getWindow().getDecorView();
		assertEquals("成考语文三节课", ((TextView) root.findViewById(R.id.one_free_title)).getText().toString());
		assertEquals("3", ((TextView) root.findViewById(R.id.one_free_class_number)).getText().toString());
	}
}
