package com.solvito.newer.tiku.test_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

	@Test
	public void theLiveTabListsTodaysCoursesAndTheUpcomingOnesByDay() throws Exception {
		HomeActivity home = LiveTab.open();
		AdapterView<?> today = LiveTab.list(home, AdapterView.class);
		assertEquals(6, today.getAdapter().getCount());
		assertTrue(title(today, 0).endsWith("成考语文精讲"));
		assertTrue(title(today, 2).endsWith("成考英语直播课"));

		// the study tab below has its own btn_second
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof LiveFragment) f.getView().findViewById(R.id.btn_second).performClick();
		}
		StandIn.nextScreen(home, 2);
		ExpandableListView near = LiveTab.list(home, ExpandableListView.class);
		// grouped by day, each with its courses
		String shown = "";
		for (int g = 0; g < near.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < near.getExpandableListAdapter().getChildrenCount(g); c++) {
				View row = near.getExpandableListAdapter().getChildView(g, c, false, null, near);
				shown += ((TextView) row.findViewById(R.id.tv_subject_name)).getText() + ";";
			}
		}
		assertTrue(shown, shown.contains("成考语文作文专项;") && shown.contains("成考数学函数专项;"));
	}

	@Test
	public void aBookedCourseStaysBookedWhenTheTabLoadsAgain() throws Exception {
		HomeActivity home = LiveTab.open();
		LivePlayInfo course = (LivePlayInfo) LiveTab.list(home, AdapterView.class).getAdapter().getItem(0);
		assertEquals(0, course.getIsBooking());
		int booked = course.getBookingNum();
		LiveTab.clickInRow(home, 0, R.id.Im_play_state_name);
		course = (LivePlayInfo) LiveTab.list(LiveTab.open(), AdapterView.class).getAdapter().getItem(0);
		assertEquals(1, course.getIsBooking());
		assertEquals(booked + 1, course.getBookingNum());
	}

	private static String title(AdapterView<?> list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_subject_name)).getText().toString();
	}
}
